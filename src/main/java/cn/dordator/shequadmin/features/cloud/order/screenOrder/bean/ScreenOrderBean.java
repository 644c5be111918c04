/*
 * Holds one group of filter options for the order screen: a named group with a checked flag and a
 * list of child options, each carrying an int id, a name and a selected flag. Plain getters and
 * setters expose the public fields.
 */
package cn.dordator.shequadmin.features.cloud.order.screenOrder.bean;

import java.util.List;

public class ScreenOrderBean {
    public String name;
    /**
     * A new group starts checked, while each new child option starts unselected.
     */
    public boolean checked = true;
    public List<Children> children;

    public List<Children> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Child option inside a group; its id stays 0 until set.
     */
    public static class Children {
        public int id;
        public String name;
        public boolean selected = false;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
