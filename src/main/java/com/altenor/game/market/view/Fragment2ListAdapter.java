package com.altenor.game.market.view;

/**
 * Fragment2 declares a field of this type but never sets or uses it, so it has no members.
 */
public class Fragment2ListAdapter {
}
