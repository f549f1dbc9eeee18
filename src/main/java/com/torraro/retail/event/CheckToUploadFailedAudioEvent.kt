/*
 * Carries no data, so receivers tell it apart only by its type.
 */
package com.torraro.retail.event

class CheckToUploadFailedAudioEvent
