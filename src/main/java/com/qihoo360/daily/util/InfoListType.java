package com.qihoo360.daily.util;

import com.qihoo360.daily.model.Info;

import java.util.List;

final class InfoListType  extends com.a.a.c.a_2<List<Info>> {

}
