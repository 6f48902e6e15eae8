/*
 * Stand-in for the liveness SDK's settings class; its presence marks the SDK as installed.
 */
package com.alibaba.security.biometrics.common;

public class ABSetting {
}
