/*
 * Receives the result of ImageCompressTask: the compressed file paths, or the error that stopped
 * it.
 */
package com.torraro.retail.easyphotoupload.listeners;

import java.util.List;

public interface IImageCompressTaskListener {
    void onComplete(List<String> files);
    void onError(Throwable error);
}
