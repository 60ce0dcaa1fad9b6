// Stand-in for Meituan Walle's ChannelInfo (com.meituan.android.walle, not served by any
// registry): the channel found in an APK, as WalleChannelReader reads it.
package com.meituan.android.walle

/**
 * Holds only the channel; Walle's ChannelInfo also carries extra keys.
 */
class ChannelInfo(val channel: String?)
