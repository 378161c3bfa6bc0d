/*
 * Holds one PropertyChangeSupport whose source is this object, so subclasses can fire change
 * events through changeSupport while outside code adds or removes listeners.
 */
package com.galbeto.tauna.api.entity.base

import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport

/**
 * 提供属性更改的基本功能
 */
open class PropertyChangeAware {
    protected val changeSupport = PropertyChangeSupport(this)

    fun addPropertyChangeListener(listener: PropertyChangeListener) {
        changeSupport.addPropertyChangeListener(listener)
    }

    fun removePropertyChangeListener(listener: PropertyChangeListener) {
        changeSupport.removePropertyChangeListener(listener)
    }
}
