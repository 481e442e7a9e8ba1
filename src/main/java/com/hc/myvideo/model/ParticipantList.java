/*
 * A Serializable wrapper that saves the whole list as one value; the getter and setter pass the
 * list itself, not a copy.
 */
package com.hc.myvideo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The participant list as the meeting screen saves it across a recreation.
 */
public class ParticipantList implements Serializable {
    private ArrayList<Participant> participantList;

    public ArrayList<Participant> getParticipantList() {
        return participantList;
    }

    public void setParticipantList(ArrayList<Participant> participantList) {
        this.participantList = participantList;
    }
}
