/*
 * Re-exposes three push action values from Constants so push code can read them from one object.
 */
package com.galbeto.tauna.push

import com.galbeto.tauna.config.Constants

object PushConstants {
    val registerSuccessAction = Constants.pushRegisterSuccessAction
    val receiveMessageAction = Constants.pushReceiveMessageAction
    val clickMessageAction = Constants.pushClickMessageAction
}
