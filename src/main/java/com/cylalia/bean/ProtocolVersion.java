package com.cylalia.bean;

/** The same check/check-version answer as ProtocolCheckVersion. */
public class ProtocolVersion extends ProtocolCheckVersion {
}
