/*
 * Two coroutines send numbers into one actor, which prints each value in the order it receives
 * them.
 */
package com.dallaria.ledcontrol.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.actor

fun main(){
    runBlocking {
        // The actor lives in its own scope, so runBlocking waits for the two senders but not this
        // endless loop.
        val actor= CoroutineScope(Dispatchers.IO).actor<Int> {
            while (true){
                println(receive().toString())
            }
        }
        launch {
            (0..9).forEach{
                actor.send(it)
                delay(200)
            }
        }
        launch {
            (0..9).forEach{
                actor.send(it*100)
                delay(200)
            }
        }
        // This prints before any number, because the launched senders only start once this block
        // yields.
        println("done")
    }


}
