package com.alibaba.security.rp.component.scanface.beans;

/**
 * One verification's settings.
 */
public class GlobalParams {
    /**
     * The risk check sends this token to the server.
     */
    public String verifyToken;
    public String userName;
    public String localModelPath;
    public String livenessConfig;
    public String clientInfo;
    public boolean localAccelerateOpen;
    public boolean bSmallImageMode;
    public boolean needActionImage;
}
