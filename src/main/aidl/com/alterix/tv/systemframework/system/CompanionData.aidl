package com.alterix.tv.systemframework.system;

parcelable CompanionData;
