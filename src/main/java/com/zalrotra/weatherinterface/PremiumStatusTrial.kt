package com.zalrotra.weatherinterface

/** A trial is offered only to users known to have no subscription. */
fun PremiumStatus.canOfferTrial(): Boolean = this == PremiumStatus.Free
