package com.galbeto.tauna.push

/**
 * Broadcast action names. Sender and receiver must use the identical string for delivery to match.
 */
object PushConstants {
    val registerSuccessAction = "umeng_push_register_success_action"
    val receiveMessageAction = "umeng_push_receive_message_action"
    val clickMessageAction = "umeng_push_click_message_action"
}
