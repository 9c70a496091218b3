package com.meiqia.meiqiasdk.uilimageloader;

import com.meiqia.meiqiasdk.util.MQImageLoader;

/**
 * Stand-in for MeiQia's Universal-Image-Loader adapter (the customer-service chat SDK is not
 * served).
 */
public class UILImageLoader implements MQImageLoader {
}
