/*
 * Routes home-page events and block data between registered parties. Event handlers are kept per
 * type in handlerMap as a HandlerChain; register and unregister replace the stored chain with
 * whatever add or remove returns, and fire runs the chain for a single type. Data observers are
 * kept per block name in observerMap, and dispatch, which ObservableBaseLogicBlock handlers
 * receive through setDispatcher, delivers a value to each observer of that name. Auto-start
 * changes are forwarded to the attached LogicContainer and are silently dropped while no container
 * is attached.
 */
package com.tuya.smart.homepage.common

import android.os.Bundle
import androidx.lifecycle.Observer
import com.tuya.smart.homepage.api.EventHandler
import com.tuya.smart.homepage.api.log
import com.tuya.smart.homepage.common.block.base.ObservableBaseLogicBlock

/**
 * @Description: 首页逻辑管理者
 */
internal class HomePageLogicManager : DataDispatcher {
    private val tag = "HomePageEventManager"
    /**
     * Set by attachContainer and cleared by detachContainer; while it is null, auto-start calls do
     * nothing.
     */
    private var logicContainer: LogicContainer? = null
    private val handlerMap by lazy { HashMap<String, HandlerChain>() }
    private val observerMap by lazy { HashMap<String, ArrayList<Observer<Any>>>() }

    fun register(type: String, eventHandler: EventHandler) {
        synchronized(handlerMap) {
            // Observable blocks get this manager as their dispatcher before being stored, so the
            // data they publish can reach observerMap.
            if (eventHandler is ObservableBaseLogicBlock<*>) {
                eventHandler.setDispatcher(this)
            }
            val chain = handlerMap[type]
            if (chain == null) {
                handlerMap[type] = HandlerChain(eventHandler)
                log(
                    HandlerChain::class.java.simpleName,
                    "add new handler for type $type"
                )
            } else {
                // HandlerChain.add returns the chain to store, and that result replaces the old
                // entry for this type.
                val newChain = chain.add(eventHandler)
                handlerMap[type] = newChain
                chain.printChain(type)
            }
        }
    }

    fun unregister(type: String, eventHandler: EventHandler) {
        synchronized(handlerMap) {
            val chain = handlerMap[type] ?: return
            val newChain = chain.remove(eventHandler)
            // A null result means the last handler was removed, so the type is dropped entirely;
            // an identical result leaves the map untouched.
            when {
                newChain == null -> {
                    handlerMap.remove(type)
                }
                newChain != chain -> {
                    handlerMap[type] = newChain
                }
            }
        }
    }

    /**
     * Observers are stored as Observer<Any> through an unchecked cast, so a mismatch between the
     * dispatched value and T only surfaces inside onChanged.
     */
    fun <T> addDataObserver(type: String, observer: Observer<T>) {
        synchronized(observerMap) {
            val list = observerMap[type]
            if (list == null) {
                observerMap[type] = arrayListOf(observer as Observer<Any>)
            } else {
                // Duplicates are detected with equals, so adding the same observer twice still
                // delivers each value to it only once.
                if (!list.contains(observer as Observer<Any>)) {
                    list.add(observer as Observer<Any>)
                }
            }
        }
    }

    fun <T> removeDataObserver(type: String, observer: Observer<T>) {
        synchronized(observerMap) {
            observerMap[type]?.remove(observer as Observer<Any>)
        }
    }

    fun fire(type: String, args: Bundle? = null) {
        // The handler lock is held while the chain runs, so registration from another thread waits
        // until execution ends. Re-entrant calls on the same thread still proceed because
        // synchronized is reentrant, and an unknown type is simply ignored.
        synchronized(handlerMap) {
            handlerMap[type]?.execute(args)
        }
    }

    fun resume() {
    }

    fun destroy() {
    }

    private fun print() {
        log("HomePageLogicManager", "handler map size is ${handlerMap.size}")
        handlerMap.entries.forEach {
            if (it.value.next == null) {
                log("HomePageLogicManager", "${it.key} => ${it.value.eventHandler::class.java.simpleName}")
            } else {
                var chain = it.value
                var builder = StringBuilder()
                while (true) {
                    builder.append("${chain.eventHandler::class.java.simpleName} == ")
                    chain = (chain.next ?: break)
                }
                log("HomePageLogicManager", "${it.key} => $builder")
            }
        }

        log("HomePageLogicManager", "observer map size is ${observerMap.size}")
        observerMap.entries.forEach {
            log("HomePageLogicManager", "${it.key} => ${it.value}")
        }
    }

    override fun dispatch(blockName: String, data: Any) {
        synchronized(observerMap) {
            // Iterating over a copy lets an observer remove itself during onChanged without
            // breaking the loop; the lock is still held while observers run.
            observerMap[blockName]?.toList()?.forEach {
                it.onChanged(data)
            }
        }
    }

    fun attachContainer(lc: LogicContainer) {
        this.logicContainer = lc
    }

    fun detachContainer() {
        this.logicContainer = null
    }

    fun removeFromAutoStart(vararg names: String) {
        // Each name is forwarded separately; with no container attached, every name is dropped.
        names.forEach {
            logicContainer?.removeFromAutoStart(it)
        }
    }

    fun addAutoStart(vararg names: String) {
        names.forEach {
            logicContainer?.addAutoStart(it)
        }
    }

}
