/*
 * Two-outcome callback; each method receives a response string and an IAudioComplete.
 */
package com.torraro.retail.interfaces

interface IUploadAudio {
    fun onSuccess(response: String, completeListener: IAudioComplete)
    fun onError(response: String, completeListener: IAudioComplete)
}
