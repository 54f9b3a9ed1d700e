package com.wellatec.ihome.mobile.release;

/**
 * The reply popup under the name Myfare_comm_agendum_detail_user opens for a thread's first reply.
 */
public class Myfare_comm_agendum_popup_first_user extends Myfare_comm_agendum_popup {
}
