package com.alibaba.mobileim.gingko.model.tribe;

/** Plain stand-in: an IM group. */
public interface YWTribe {
    long getTribeId();
}
