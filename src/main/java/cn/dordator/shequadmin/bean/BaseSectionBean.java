/*
 * Abstract group of entities under a header entity, with an index; each subclass supplies the
 * group's item list.
 */
package cn.dordator.shequadmin.bean;

import java.util.List;

public abstract class  BaseSectionBean<T extends Entity> extends Entity {

    public Entity header;
    public int index;

    public Entity getHeader() {
        return header;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    public void setHeader(Entity header) {
        this.header = header;
    }
    abstract public List<T> getItems();

}
