/*
 * Carries one event payload and an int type tag. Each payload constructor fills exactly one of
 * object, entity or list and leaves the other two null; the int-only constructor fills none. The
 * tag is stored as given, and nothing here ties a TYPE_ value to a particular payload field.
 */
package cn.dordator.shequadmin.bean;

import java.util.ArrayList;

/**
 * event bus 用
 */
public class AndroidBUSBean {
    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public ArrayList getList() {
        return list;
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public AndroidBUSBean(Object object, int type) {
        this.object = object;
        this.type = type;
    }

    public AndroidBUSBean(Entity entity, int type) {
        this.entity = entity;
        this.type = type;
    }

    public AndroidBUSBean(ArrayList list, int type) {
        this.list = list;
        this.type = type;
    }

    public AndroidBUSBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int type;

    /**
     * Plain tags from 0 to 4; setType and the constructors accept any int, not only these.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public ArrayList list;
    public Object object;
    public Entity entity;
}
