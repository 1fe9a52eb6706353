package com.valvatec.data.events;

/**
 * A notice without content; its tag says what changed ("_no_fcc_": the fake cover choice).
 */
public class NoticeEvent {
}
