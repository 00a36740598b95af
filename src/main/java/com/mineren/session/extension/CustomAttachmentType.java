/*
 * Integer codes for the four custom attachment kinds: Guess, SnapChat, Sticker, RTS.
 */
package com.mineren.session.extension;

public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
}
