package com.torraro.retail.models;

import java.io.Serializable;

/**
 * The "data" object of a push, handed to the main screen with the unread count. The main screen
 * only shows the count; nothing reads a field of the data yet.
 */
public class PubDataOfPush implements Serializable {
}
