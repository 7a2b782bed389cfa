package com.zenlara.mentor.ui.callback;

import com.zenlara.mentor.network.model.GenericResponse;

/**
 * Receives the GenericResponse of a finished network task.
 */
public interface GenericResponseCallBack {
    void onTaskComplete(GenericResponse response);
}
