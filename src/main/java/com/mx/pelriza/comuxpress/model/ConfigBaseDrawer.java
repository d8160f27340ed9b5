/*
 * Holds two display flags, a ticket message and a tutorial URL, exposed through plain getters and
 * setters with no validation.
 */
package com.mx.pelriza.comuxpress.model;

public class ConfigBaseDrawer {

    /**
     * Primitive booleans default to false, so both flags read false until a setter changes them.
     */
    private boolean showHelp;
    private boolean showTutorial;
    private String ticketMessage;
    /**
     * Kept as given; nothing here checks that the text is a well-formed URL.
     */
    private String tutorialURL;

    public boolean isShowHelp() {
        return showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public boolean isShowTutorial() {
        return showTutorial;
    }

    public void setShowTutorial(boolean showTutorial) {
        this.showTutorial = showTutorial;
    }

    public String getTicketMessage() {
        return ticketMessage;
    }

    public void setTicketMessage(String ticketMessage) {
        this.ticketMessage = ticketMessage;
    }

    public String getTutorialURL() {
        return tutorialURL;
    }

    public void setTutorialURL(String tutorialURL) {
        this.tutorialURL = tutorialURL;
    }
}
