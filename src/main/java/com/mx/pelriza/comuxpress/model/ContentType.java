/*
 * Lists four content kinds: text, web, video and action.
 */
package com.mx.pelriza.comuxpress.model;

public enum ContentType {
    TEXT,
    WEB,
    VIDEO,
    ACTION
}
