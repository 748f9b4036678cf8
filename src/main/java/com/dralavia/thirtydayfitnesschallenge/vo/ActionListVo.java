package com.dralavia.thirtydayfitnesschallenge.vo;

import java.io.Serializable;

/**
 * 一個步驟: the action and its time (seconds or count)
 */
public class ActionListVo implements Serializable {
    public int actionId;
    public int time;
}
