package com.a7p.network.dto
