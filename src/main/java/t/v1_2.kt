package t

data object v1_2 : k1_2
