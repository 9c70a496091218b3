package com.meiqia.meiqiasdk.util;

/**
 * Stand-in for MeiQia's image-loader interface (the customer-service chat SDK is not served). The
 * stand-in conversation shows no images, so it has no members.
 */
public interface MQImageLoader {
}
