package com.cylalia.view.listener.award;

/**
 * Receives the notes text shown in the award screen's bottom bar.
 */
public interface NotesListener {

    /**
     * notes is the text for the bottom bar, passed whole each time.
     */
    void setNotes(String notes);
}
