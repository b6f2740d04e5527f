/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.altenor.game.market.bean;

public class AppItem {}
