/*
 * Three int counters: waitCommentNumber, unpaidNumber and waitUserNumber.
 */
package com.syvevex.app.ui.mvp.model;

public class OrderNumBean {
    public int waitCommentNumber;
    public int unpaidNumber;
    public int waitUserNumber;
}
