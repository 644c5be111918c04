// Stands in for me.drakeet.multitype.Item (MultiType 2.x): marker for the objects a MultiTypeAdapter shows.
package me.drakeet.multitype;

public interface Item {
}
