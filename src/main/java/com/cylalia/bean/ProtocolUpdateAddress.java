package com.cylalia.bean;

/** The same code/msg answer as ProtocolResultMsg. */
public class ProtocolUpdateAddress extends ProtocolResultMsg {
}
