package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of box apps, as the box server sends it and as the box caches it.
 */
public class ToolBoxListVO implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ToolBoxVO> data;
}
