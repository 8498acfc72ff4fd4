package com.company.NetSDK;

/** Stand-in for the device SDK's answer to AttachVTPCallState. */
public class NET_OUT_VTP_CALL_STATE_ATTACH {
}
