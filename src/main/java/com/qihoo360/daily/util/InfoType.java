package com.qihoo360.daily.util;

import com.qihoo360.daily.model.Info;

final class InfoType extends com.a.a.c.a_2<Info> {

}
