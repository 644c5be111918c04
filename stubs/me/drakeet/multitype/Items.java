// Stands in for me.drakeet.multitype.Items (MultiType 2.x): the list of items a MultiTypeAdapter shows.
package me.drakeet.multitype;

import java.util.ArrayList;

public class Items extends ArrayList<Item> {
}
