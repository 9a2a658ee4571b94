/*
 * A generic event for EventBus that carries a string status type and up to two nullable payloads
 * of the same type T. AlicloudPushManager posts one with push_event.
 */
package com.company.xiaojiuwo.event

class LocalEvent<T> {

    companion object {
        const val push_event = "push_event"
        const val unpush_event = "un_push_event"
    }

    constructor() {

    }

    constructor(status_type: String?) {
        this.status_type = status_type
    }

    constructor(status_type: String?, data: T?) {
        this.status_type = status_type
        this.data = data
    }

    constructor(status_type: String?, data: T?, data2: T?) {
        this.status_type = status_type
        this.data = data
        this.data2 = data2
    }

    /**
     * All three fields stay null unless a constructor or a later assignment sets them.
     */
    var status_type: String? = null
    var data: T? = null
    var data2: T? = null
}
