package com.cylalia.bean;

/** The same code/msg answer as ProtocolResultMsg. */
public class ProtocolMsg extends ProtocolResultMsg {
}
