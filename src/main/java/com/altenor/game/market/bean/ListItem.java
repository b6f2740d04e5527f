/*
 * An empty marker type that lets different item beans share one Vector<ListItem>.
 */
package com.altenor.game.market.bean;

public interface ListItem {
}
