package com.dralavia.thirtydayfitnesschallenge.vo;

/**
 * 動作: an exercise of the data file
 */
public class ActionVo {
    public int id;
    public String name;
    /**
     * "s" for a timed action, any other unit for a counted one
     */
    public String unit;
    public String imgPath;
}
