/*
 * A single-method callback that takes the letter as a string.
 */
package com.velviza.apputil;

/**
 * Receives the letter tapped in the A to Z directory.
 */
public interface OnLetterSelected {
    void listData(String letter);
}
