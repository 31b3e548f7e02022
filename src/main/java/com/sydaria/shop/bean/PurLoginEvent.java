/*
 * Marker event with no fields; only its type is meaningful.
 */
package com.sydaria.shop.bean;

public class PurLoginEvent {

}
