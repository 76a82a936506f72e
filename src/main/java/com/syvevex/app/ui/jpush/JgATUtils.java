/*
 * An empty class with no fields or methods, so it holds no state.
 */
package com.syvevex.app.ui.jpush;

public class JgATUtils {
}
