package com.meltera.fnk.domain;

import unnamed.TagEvent;

/** The int event {@link TagEvent} under the name the face screen posts it with. */
public class FaceEvent extends TagEvent {
    public FaceEvent(int value) {
        super(value);
    }
}
