package com.alterix.tv.dsmcc;

parcelable CarouselLocator;
