/*
 * Lists three ticket states: open, in progress and closed.
 */
package com.mx.pelriza.comuxpress.model;

public enum TicketStatus {
    OPEN,
    IN_PROGRESS,
    CLOSE
}
