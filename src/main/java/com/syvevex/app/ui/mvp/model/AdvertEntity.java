/*
 * An empty class that declares no fields or methods.
 */
package com.syvevex.app.ui.mvp.model;

public class AdvertEntity {
}
