package co.belvodex.core.bean;

parcelable CoreServiceState;
