package com.autonavi.business.ajx3.loading;

/**
 * @Description 加载中配置
 **/
public class LoadingConfig {
    public static final String ORIENTATION_HORIZONTAL = "horizontal";

    /**
     * LaunchMode : presentViewController
     * animation : none
     * AjxData : {"loadingHeader":"","loadingTitle":"","loadingXml":"","bgcolor":"#fff"}
     * uri : /subway.ajx
     * maxcount:2
     */

    public int maxCount;
    public String maxCountID;//maxcountid
    public String launchMode;
    public String title;
    public String bgcolor;
    /**
     * Two fields differ only in case, so a key spelled either way lands in its own field and both
     * must be checked when reading the style.
     */
    public String statusbarStyle;//statusbarStyle:dark, light
    public String statusBarStyle;
    public String splashXml; //loadingXml
    public String splashData;//loadingData
    public String splashCss; //loadingCss

    public boolean needLoading;
    /**
     * Minus one means no opacity was set; otherwise the value is on a 0-255 scale.
     */
    public int bgOpacity = -1;//0-255
    public String barType; //normal: 播放动画...可取消 progress: 正在跳转...不可取消
    public boolean hasLogo;//是否显示高德logo
    /**
     * Minus one means unset; otherwise the value is a percentage from 0 to 100, not 0-255 like
     * bgOpacity.
     */
    public int amapControlOpacity = -1;//高德地图范围内的显示透明度0-100
    public boolean showGpsCenter = true;//中心点gps是否显示在高德地图中心


    /**
     * ————spec————
     *     1、不融合高德地图，则直接显示动画（不遮盖状态栏）
     *     2、融合高德地图，带状态栏，则延后显示动画（不遮盖状态栏，因渲染中间状态，出现黑屏闪）
     *     3、融合高德地图，不带状态栏，则直接显示动画（自动遮盖状态栏）
     * ————other————
     *      1、带系统状态栏、AjxData--loadingend==true，则隐藏高德地图（正常显示动画和闪屏图）
     *      2、不带系统状态栏、AjxData--loadingend==true，则先显示动画（隐藏ajx模块），后显示闪屏图（隐藏动画）等待阶段，高德地图保持可见（不做任何状态改变。
     *
    */
    public boolean showMap;
    /**
     * Read alongside showMap, which the spec above governs.
     */
    public boolean recoveryMapState;
}
