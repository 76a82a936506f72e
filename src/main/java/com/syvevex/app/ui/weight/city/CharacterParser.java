/*
 * Holds one eagerly created shared instance, returned by getInstance; nothing else here.
 */
package com.syvevex.app.ui.weight.city;

/**
 * 城市列表的字符解析器（单例）
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
