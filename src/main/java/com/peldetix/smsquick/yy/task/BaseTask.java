/*
 * Contract shared by the request tasks, each launched by calling start().
 */
package com.peldetix.smsquick.yy.task;

public interface BaseTask {

    void start();
}
