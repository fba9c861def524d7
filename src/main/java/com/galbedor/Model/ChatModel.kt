/*
 * Pairs a chat message with a sender name; only msg can be reassigned.
 */
package com.galbedor.Model

class ChatModel(var msg:String,val name:String) {
}
